package com.dornemex.xuntong.lightapp.runtime.iinterface;

public interface LightAppListener {
}
