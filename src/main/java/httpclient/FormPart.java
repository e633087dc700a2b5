/*
 * A form field with a name, an optional file name and a body of any type. createFormData is the
 * checked way to build one.
 */
package httpclient;

/** OkHttp MultipartBody.Part of a form: field name, optional file name, body. */
public final class FormPart {
    public final String name;
    public final String filename;
    public final Object body;

    public FormPart(String name, String filename, Object body) {
        this.name = name;
        this.filename = filename;
        this.body = body;
    }

    public static FormPart createFormData(String name, String filename, Object body) {
        // Only the name is required; a null filename or body is kept as it is.
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        return new FormPart(name, filename, body);
    }
}
