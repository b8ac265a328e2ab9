/*
 * Carries one HTTP outcome between the request and parsing steps: a success flag, the body on
 * status 200, or the error text. Only the body can be read back.
 */
package network.api;

public class ResponseHolder {
    private boolean success;
    private String body;
    private String error;

    public String getBody() {
        return body;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setError(String error) {
        this.error = error;
    }
}
