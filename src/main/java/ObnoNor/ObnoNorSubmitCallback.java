/*
 * Abstract hook whose subclasses receive a submitted value of any type.
 */
package ObnoNor;

public abstract class ObnoNorSubmitCallback {
    public abstract <T> void onSubmit(T value);
}
