package com.dornemex.eas.eclite.service;

public interface EcLiteMessageCallback {
}
