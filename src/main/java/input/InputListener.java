/*
 * Declares no methods, so implementing it adds only the type.
 */
package input;

public interface InputListener {
}
