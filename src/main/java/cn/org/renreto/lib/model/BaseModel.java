/*
 * Serializable base class for the model types, with a fixed serialVersionUID.
 */
package cn.org.renreto.lib.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 2384687458452811402L;
}
