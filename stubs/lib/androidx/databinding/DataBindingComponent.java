// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served by
// the registries here): the component handed to the bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
