package com.dornemex.eas.eclite.ui.utils;

public class DocFileUtil {
}
