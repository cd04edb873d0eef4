/*
 * Fragment base whose layouts are inflated with the plugin context, so plugin resource ids resolve
 * against the plugin's resources.
 */
package com.torbedor.modulep.base;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binder.getter.AppContext;

import com.torbedor.base.FragmentBase;

public class PluginFragment extends FragmentBase {
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(AppContext.getPluginContext());
    }
}
