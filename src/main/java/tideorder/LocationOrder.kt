package tideorder

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * One row of the stored tide-location order: the position of a tide location within the tides
 * module of a forecast location.
 */
@Entity(
    tableName = "location_tide_orders",
    primaryKeys = ["primary_forecast_location", "secondary_forecast_location", "tide_location"],
    indices = [Index(
        value = ["primary_forecast_location", "secondary_forecast_location", "tide_location", "order_index"],
        unique = true
    )]
)
data class LocationOrder(
    @ColumnInfo(name = "primary_forecast_location") val primaryForecastLocation: String,
    @ColumnInfo(name = "secondary_forecast_location") val secondaryForecastLocation: String,
    @ColumnInfo(name = "tide_location") val tideLocation: String,
    @ColumnInfo(name = "order_index") val orderIndex: Int,
    @ColumnInfo(name = "show_on_dashboard") val showOnDashboard: Boolean
)
