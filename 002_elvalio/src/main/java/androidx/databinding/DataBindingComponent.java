package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler writes per app: the app's binding adapters
 * (jetPackHelpers.dataBinding.DataBindingAdapters) are static, so it has no getters.
 */
public interface DataBindingComponent {
}
