/*
 * Base fragment for plugin screens that use a ViewBinding. The lifecycle drives the abstract hooks
 * in a fixed order: initData in onCreate, then createBinding and setupBinding in onCreateView,
 * then initViews in onViewCreated. Views are inflated with the plugin context.
 */
package com.torbedor.modulep.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.binder.getter.AppContext;

import com.torbedor.base.FragmentBase;
import com.torbedor.drama.plugin.mine.base.BaseViewModel;

public abstract class PluginMvvmFragment<T extends ViewBinding, M extends BaseViewModel> extends FragmentBase {

    public T binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public M viewModel;

    public abstract void initViews();

    public abstract T createBinding(LayoutInflater inflater, ViewGroup container);

    public abstract void initData();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        setupBinding();
        // If createBinding returns null, setupBinding still runs with a null binding, and the
        // fragment gets no view.
        return binding == null ? null : binding.getRoot();
    }

    public abstract void setupBinding();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is valid only between onCreateView and onDestroyView. After that, subclasses see
        // null.
        binding = null;
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(AppContext.getPluginContext());
    }

}
