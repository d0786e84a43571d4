package com.dornemex.eas.eclite.controller;

public class HeaderController {
}
