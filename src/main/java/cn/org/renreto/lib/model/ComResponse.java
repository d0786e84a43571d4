package cn.org.renreto.lib.model;

/**
 * Small payload shared by several calls: a result value, or a Qiniu upload token and its domain.
 */
public class ComResponse extends BaseModel {

    private String result;
    private String token;
    private String domain;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
