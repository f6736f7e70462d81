package androidx.databinding;

// Stands in for what Android's Gradle plugin generates: the app binds no layouts.
public class DataBinderMapperImpl
        extends MergedDataBinderMapper
{
}
