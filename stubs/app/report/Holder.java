// Stand-in for the report library's holder: one shared instance, guarded by its users.
package app.report;

public class Holder<T> {
    public T instance;
}
