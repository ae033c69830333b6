/*
 * Holds three callbacks in one class, and the kind given at construction selects what create and
 * extract return. create returns the installations registrar's component list for kind 0. For any
 * other kind it builds a user-agent publisher from every registered library version and one shared
 * version registry. extract returns the target SDK version for kind 2 and the installer package
 * name otherwise. apply ignores kind and turns every cursor row into a workflow step.
 */
package app.eventstore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.ArrayList;
import java.util.Set;

public final class ApplicationInfoProvider implements SQLiteEventStore.DatabaseOperation, app.registrar.Registrar.RegistrarListener, ComponentFactory {
    public final int kind;

    public ApplicationInfoProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (kind) {
            case 0:
                return new FirebaseInstallationsRegistrar().getComponents();
            default:
                Set versions = componentContainer.setOf(app.platforminfo.LibraryVersion.class);
                app.platforminfo.VersionRegistry registry = app.platforminfo.VersionRegistry.instance;
                // The registry is checked again under the class lock, so two threads that both saw
                // null do not each install their own instance, and later calls reuse the stored
                // one.
                if (registry == null) {
                    synchronized (app.platforminfo.VersionRegistry.class) {
                        registry = app.platforminfo.VersionRegistry.instance;
                        if (registry == null) {
                            registry = new app.platforminfo.VersionRegistry();
                            app.platforminfo.VersionRegistry.instance = registry;
                        }
                    }
                }
                return new app.platforminfo.UserAgentPublisher(versions, registry);
        }
    }

    @Override
    public final String extract(Context context) {
        int kind2 = this.kind;
        String str = "";
        switch (kind2) {
            case 2:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : str;
            default:
                // Spaces and slashes become underscores, so an installer "com.example store/x"
                // yields "com.example_store_x". A missing installer or missing application info
                // gives the empty string.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? installerPackageName.replace(' ', '_').replace('/', '_') : str;
        }
    }

    @Override
    public final Object apply(Object object) {
        Cursor cursor = (Cursor) object;
        ArrayList arrayList = new ArrayList();
        // Columns are read by position: 1 is the name, 2 is the numeric priority decoded through
        // the codec, and 3 holds optional Base64 extras, which stay null when the column is null.
        while (cursor.moveToNext()) {
            app.transport.DefaultWorkflowStep.Builder builder = app.transport.WorkflowStep.builder();
            builder.setName(cursor.getString(1));
            builder.setPriority(app.encoding.PriorityCodec.fromValue(cursor.getInt(2)));
            String string = cursor.getString(3);
            builder.extras = string == null ? null : Base64.decode(string, 0);
            arrayList.add(builder.build());
        }
        return arrayList;
    }
}
