package app.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new ContextNameCount on every get(), reading all three providers
 * again each time rather than caching an instance.
 */
public final class ContextNameCountFactory implements Factory<ContextNameCount> {
    private final Provider<Context> contextProvider;
    private final Provider<String> stringProvider;
    private final Provider<Integer> intProvider;

    public ContextNameCountFactory(Provider<Context> provider, Provider<String> provider2, Provider<Integer> provider3) {
        this.contextProvider = provider;
        this.stringProvider = provider2;
        this.intProvider = provider3;
    }

    public static ContextNameCountFactory create(Provider<Context> provider, Provider<String> provider2, Provider<Integer> provider3) {
        return new ContextNameCountFactory(provider, provider2, provider3);
    }

    public static ContextNameCount provideItem(Context context, String str, int i) {
        return new ContextNameCount(context, str, i);
    }

    @Override
    public ContextNameCount get() {
        // intValue() unboxes the Integer provider's value, so a null from that provider throws a
        // NullPointerException here.
        return provideItem(this.contextProvider.get(), this.stringProvider.get(), this.intProvider.get().intValue());
    }
}
