package com.dornemex.xuntong.lightapp.runtime;

public class LightAppNativeResponse {
}
