package com.dornemex.emp.shell.module;

public class ShellAppearanceControlModule {
}
