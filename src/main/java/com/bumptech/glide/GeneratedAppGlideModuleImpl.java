package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rich.winner.money.glide.MoneyWinnerGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for MoneyWinnerGlideModule (the build runs no
 * processor): Glide finds this class by name, runs the app's module, and builds GlideRequests as
 * its request managers, so GlideApp.with works.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MoneyWinnerGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MoneyWinnerGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
