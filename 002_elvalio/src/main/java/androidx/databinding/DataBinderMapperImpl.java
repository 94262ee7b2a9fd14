package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name, which the data-binding compiler writes per app: it merges the
 * app module's mapper (com.elvalio.material.DataBinderMapperImpl) and the mappers that one names.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elvalio.material.DataBinderMapperImpl());
    }
}
