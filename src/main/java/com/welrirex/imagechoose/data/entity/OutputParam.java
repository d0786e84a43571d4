package com.welrirex.imagechoose.data.entity;

import java.io.Serializable;

/**
 * One output step of the image chooser, passed in the options bundle under "key_output_params".
 */
public class OutputParam implements Serializable {
}
