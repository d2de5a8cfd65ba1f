/*
 * Abstract hook whose subclasses receive a submitted value of any type.
 */
package URIExpression;

public abstract class URIExpressionSubmitCallback {
    public abstract <T> void onSubmit(T value);
}
