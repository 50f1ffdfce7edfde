/*
 * Wraps MaintenanceWarningFields in a module of type MAINTENANCE_WARNING. The data constructor is
 * package-private, so code outside the package creates a module through newBuilder, the setters
 * and buildModule, while CREATOR rebuilds one from a Parcel through the protected constructor.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

public class MaintenanceWarningModule extends Module<MaintenanceWarningModule.MaintenanceWarningFields> {

    public static final Creator<MaintenanceWarningModule> CREATOR = new Creator<MaintenanceWarningModule>() {

        @Override
        public MaintenanceWarningModule createFromParcel(Parcel in) {
            return new MaintenanceWarningModule(in);
        }

        @Override
        public MaintenanceWarningModule[] newArray(int size) {
            return new MaintenanceWarningModule[size];
        }
    };

    /**
     * Package-private; callers elsewhere reach it through Builder.buildModule.
     */
    MaintenanceWarningModule(MaintenanceWarningFields data) {
        super(data);
    }

    protected MaintenanceWarningModule(Parcel in) {
        super(in);
    }

    /**
     * Returns MaintenanceWarningData.Builder, which accepts null for every field and whose build()
     * never throws.
     */
    public static MaintenanceWarningModule.MaintenanceWarningFields.Builder newBuilder() {
        return new MaintenanceWarningData.Builder();
    }

    @Override
    public ModuleType getType() {
        return ModuleType.MAINTENANCE_WARNING;
    }

    @Override
    protected Class<MaintenanceWarningFields> getDataClass() {
        return MaintenanceWarningFields.class;
    }

    /**
     * Payload with four nullable strings and no checks on the builder side.
     */
    public static abstract class MaintenanceWarningFields implements Parcelable {

        public abstract String getBody();

        public abstract String getClickthroughUrl();

        public abstract String getFooterData();

        public abstract String getHeading();

        // -------------------------------------------------------------------------------------------------------------

        public static abstract class Builder implements ModuleMarker<MaintenanceWarningModule> {

            public abstract MaintenanceWarningModule.MaintenanceWarningFields.Builder setBody(String body);

            public abstract MaintenanceWarningModule.MaintenanceWarningFields.Builder setClickthroughUrl(String clickthroughUrl);

            public abstract MaintenanceWarningModule.MaintenanceWarningFields.Builder setFooterData(String footerData);

            public abstract MaintenanceWarningModule.MaintenanceWarningFields.Builder setHeading(String heading);

            public abstract MaintenanceWarningFields build();

            /**
             * Outside the package and apart from CREATOR, the only way to a module, since the data
             * constructor is package-private.
             */
            public MaintenanceWarningModule buildModule() {
                return new MaintenanceWarningModule(build());
            }
        }
    }
}
