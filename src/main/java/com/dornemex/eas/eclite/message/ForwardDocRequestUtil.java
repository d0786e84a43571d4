package com.dornemex.eas.eclite.message;

public class ForwardDocRequestUtil {
}
