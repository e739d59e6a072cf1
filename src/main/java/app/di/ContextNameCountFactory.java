/*
 * Dagger factory that builds a ContextNameCount from three providers. Each get call asks every
 * provider for a fresh value and passes the results to the static provideItem. provideItem calls
 * the constructor directly, so code without providers can build the same object.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextNameCountFactory implements Factory<ContextNameCount> {
    private final Provider<Context> contextProvider;
    private final Provider<String> nameProvider;
    private final Provider<Integer> countProvider;

    public ContextNameCountFactory(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> countProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.countProvider = countProvider;
    }

    public static ContextNameCountFactory create(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> countProvider) {
        return new ContextNameCountFactory(contextProvider, nameProvider, countProvider);
    }

    public static ContextNameCount provideItem(Context context, String name, int count) {
        return new ContextNameCount(context, name, count);
    }

    @Override
    public ContextNameCount get() {
        // The count is unboxed with intValue, so a provider that returns null throws a
        // NullPointerException here.
        return provideItem(this.contextProvider.get(), this.nameProvider.get(), this.countProvider.get().intValue());
    }
}
