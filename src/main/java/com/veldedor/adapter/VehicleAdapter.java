/*
 * Lists vehicles with a radio button that is checked for the one whose id matches the selected
 * vehicle id in SessionManager. Tapping the radio calls the activity's selectVehicle only when the
 * vehicle is approved and has an admin vehicle id; otherwise the check is undone and a toast is
 * shown. Tapping anywhere else on the row passes the vehicle to the activity's openAddVehicle.
 * Name, plate, model, type and image come from the vehicle and its first vehicle-detail entry.
 */
package com.veldedor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.VehicleDetailActivity;
import com.veldedor.models.datamodels.Vehicle;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.GlideApp;
import com.veldedor.utils.SessionManager;

import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {
    /**
     * Held by reference; getItemCount and binding read the list passed to the constructor.
     */
    private List<Vehicle> vehicles;
    private VehicleDetailActivity activity;

    public VehicleAdapter(VehicleDetailActivity activity, List<Vehicle> vehicles) {
        this.activity = activity;
        this.vehicles = vehicles;
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, final int position) {
        final Vehicle vehicle = vehicles.get(position);
        holder.nameText.setText(vehicle.getVehicleName());
        holder.plateNumberText.setText(vehicle.getVehiclePlateNo());
        holder.modelText.setText(vehicle.getVehicleModel());
        // With no vehicle detail, the type text is cleared, so a recycled row never keeps an
        // earlier vehicle's type.
        if (vehicle.getVehicleDetail() != null && !vehicle.getVehicleDetail().isEmpty())
            holder.typeText.setText(vehicle.getVehicleDetail().get(0).getVehicleName());
        else
            holder.typeText.setText("");

        // Recomputed from the session on every bind, so a recycled row shows the check only if
        // this vehicle is the selected one.
        holder.selectRadio.setChecked(TextUtils.equals(vehicle.getId(), SessionManager.getInstance(activity).getSelectedVehicleId()));

        // New listeners are set on every bind, so a recycled holder's clicks refer to the vehicle
        // now bound to it.
        holder.selectRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold: the approved flag and a non-empty admin vehicle id.
                // Selection itself is left to the activity, which receives the position.
                if (vehicles.get(position).getApproved() && !TextUtils.isEmpty(vehicle.getAdminVehicleId()))
                    activity.selectVehicle(position);
                else {
                    // A RadioButton checks itself when tapped, before this listener runs, so it is
                    // unchecked here when selection is refused.
                    holder.selectRadio.setChecked(false);
                    AppUtils.showToast(activity.getResources().getString(R.string.msg_vehicle_not_approved), activity);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the row outside the radio button passes this vehicle to
                // openAddVehicle.
                activity.openAddVehicle(vehicle);
            }
        });

        // The image loads only when there is vehicle detail; otherwise any earlier load is cleared
        // and the view shows the placeholder.
        if (vehicles.get(position).getVehicleDetail() != null && !vehicles.get(position).getVehicleDetail().isEmpty()) {
            GlideApp.with(activity)
                    .load("https://api.example/" + vehicle.getVehicleDetail().get(0).getImageUrl())
                    .dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_placeholder_rect_logo, null))
                    .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_placeholder_rect_logo, null))
                    .into(holder.vehicleImage);
        } else {
            // Clearing also cancels a request still in flight for this view, so an image started
            // for an earlier vehicle cannot replace the placeholder set next.
            GlideApp.with(activity).clear(holder.vehicleImage);
            holder.vehicleImage.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_placeholder_rect_logo, null));
        }
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vehicle, viewGroup, false);
        return new VehicleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    /**
     * Looks up the row's image, radio button and four text views once per inflated layout.
     */
    protected class VehicleViewHolder extends RecyclerView.ViewHolder {
        ImageView vehicleImage;
        RadioButton selectRadio;
        TextView nameText, modelText, typeText, plateNumberText;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            vehicleImage = itemView.findViewById(R.id.ivVehicle);
            selectRadio = itemView.findViewById(R.id.rbSelectVehicle);
            plateNumberText = itemView.findViewById(R.id.tvVehiclePlateNo);
            typeText = itemView.findViewById(R.id.tvVehicleType);
            modelText = itemView.findViewById(R.id.tvVehicleModel);
            nameText = itemView.findViewById(R.id.tvVehicleName);
        }
    }
}
