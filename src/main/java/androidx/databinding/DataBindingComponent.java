package androidx.databinding;

/**
 * The component type the bindings are built with; the app declares no binding adapters needing
 * instances, so it has no members.
 */
public interface DataBindingComponent {
}
