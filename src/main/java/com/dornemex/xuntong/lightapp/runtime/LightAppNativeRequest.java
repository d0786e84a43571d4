package com.dornemex.xuntong.lightapp.runtime;

public class LightAppNativeRequest {
}
