/*
 * Shows the sections a subclass lists as grid tiles and starts the matching activity on a tap.
 * onCreate lets the base class apply the theme, then initActivity sets the dashboard layout and
 * title. Only after that is the RecyclerView looked up and given a two-column layout manager and
 * an adapter over getActivityClasses(). Each tile shows the manifest label of its activity, and
 * its holder keeps the class name that the click turns into an explicit intent.
 */
package com.mivorio.dev672710.app677862;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the sections named by getActivityClasses() in a grid; a tap opens the section.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.dashboard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, because initLayout is what sets the content view holding
        // the recycler.
        initActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new SectionAdapter(getActivityClasses()));
    }

    /**
     * The label the manifest gives the section's activity.
     */
    private CharSequence getSectionLabel(String className) {
        // Names are relative, so the package name is prefixed: Gallery125816 becomes the package
        // followed by .Gallery125816.
        ComponentName component = new ComponentName(this, getPackageName() + "." + className);
        try {
            return getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            // An entry with no matching manifest activity still gets a tile, showing its raw class
            // name.
            return className;
        }
    }

    private final class SectionAdapter extends RecyclerView.Adapter<SectionHolder> {

        private final String[] classNames;

        SectionAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_tile, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            // The name is stored on the holder at each bind, so a recycled holder launches what it
            // currently shows.
            holder.className = classNames[position];
            ((TextView) holder.itemView).setText(getSectionLabel(holder.className));
        }
    }

    private final class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Written on every bind and read on click.
         */
        String className;

        SectionHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Uses the same relative-to-package rule as getSectionLabel, so the label and the
            // launched activity always come from the same class.
            intent.setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + className);
            ActivityLauncher.launch(MivorioRecyclerActivity.this, intent);
        }
    }
}
