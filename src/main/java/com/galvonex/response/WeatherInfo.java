/*
 * Read-only weather fields with no setters; a getter returns null when its field was never filled.
 */
package com.galvonex.response;

/**
 * 当前天气：温度、天气描述、天气代码（对应图标）
 */
public class WeatherInfo {
    private String temperature;
    private String effect;
    private String code;

    public String getTemperature() {
        return temperature;
    }

    public String getEffect() {
        return effect;
    }

    public String getCode() {
        return code;
    }
}
