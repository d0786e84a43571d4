package com.dornemex.xuntong.lightapp.runtime.jsparams;

public class GotoLightAppParams {
}
