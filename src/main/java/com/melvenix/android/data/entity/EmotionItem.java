/*
 * Holds one emotion's names, file references and GIF flag; Lombok's @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.melvenix.android.data.entity;

import lombok.Data;

/**
 * 表情实体
 */
@Data
public class EmotionItem {
    private String name;
    private String info;
    private String fileId;
    private String png;
    private String gif;
    private boolean bGif;
}
