/*
 * Holds a generic response made of a success flag, error text, numeric error code and data string,
 * with equality by value over all four. equals and hashCode go through the getters, and canEqual
 * lets a subclass refuse equality with this class by overriding it.
 */
package com.melvenix.android.domain;

/**
 * 通用返回
 */
public class NormalRespInfo {

    private boolean success;
    private String error;
    private int errorCoce;
    private String data;

    /**
     * Called on the other object inside equals, so both sides must accept each other before any
     * field is compared.
     */
    protected boolean canEqual(Object other) {
        return other instanceof NormalRespInfo;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NormalRespInfo)) {
            return false;
        } else {
            NormalRespInfo other = (NormalRespInfo)o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.isSuccess() != other.isSuccess()) {
                return false;
            } else {
                // Labeled block: break skips the return false when both error strings are null or
                // equal; falling out of the block means they differ.
                errorsEqual: {
                    String this$error = this.getError();
                    String other$error = other.getError();
                    if (this$error == null) {
                        if (other$error == null) {
                            break errorsEqual;
                        }
                    } else if (this$error.equals(other$error)) {
                        break errorsEqual;
                    }

                    return false;
                }

                if (this.getErrorCoce() != other.getErrorCoce()) {
                    return false;
                } else {
                    // Same null-safe comparison for data, written inline; reaching the end means
                    // all four fields matched.
                    String this$data = this.getData();
                    String other$data = other.getData();
                    if (this$data == null) {
                        if (other$data != null) {
                            return false;
                        }
                    } else if (!this$data.equals(other$data)) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Folds each field as result*59 + fieldHash, using 79/97 for true/false and 43 for a null
     * string. Example: success true, error null, errorCoce 0, data null gives 138, then 8185, then
     * 482915, then 28492028.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isSuccess() ? 79 : 97);
        String $error = this.getError();
        result = result * PRIME + ($error == null ? 43 : $error.hashCode());
        result = result * PRIME + this.getErrorCoce();
        String $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }


    public void setData(String data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCoce(int errorCoce) {
        this.errorCoce = errorCoce;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Lists the four fields in the same order that equals compares them.
     */
    public String toString() {
        return "NormalRespInfo(success=" + this.isSuccess() + ", error=" + this.getError() + ", errorCoce=" + this.getErrorCoce() + ", data=" + this.getData() + ")";
    }

    public boolean isSuccess() {
        return this.success;
    }

    public String getError() {
        return this.error;
    }

    public int getErrorCoce() {
        return this.errorCoce;
    }

    public String getData() {
        return this.data;
    }
}
