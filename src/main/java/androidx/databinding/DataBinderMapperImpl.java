package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: it hands every lookup to the app's mapper, which
 * brings in the adapters library's mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Only the app's mapper is added; library mappers are reached through its declared
    // dependencies.
    addMapper(new com.telmenex.lordshellnotification.DataBinderMapperImpl());
  }
}
