package com.dornemex.eas.eclite.message.openapi.customemotion;

public class EmotionDetail {
}
