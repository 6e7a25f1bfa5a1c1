/*
 * Robolectric tests of the delivery flows for a provider who is logged in and online. Pushes go
 * straight into the messaging service, and the stub server creates orders and answers the same API
 * calls the app makes. The tests check the request dialog, lists and badges, the status screen,
 * invoice and feedback, chat, stored notifications and the location service. Each test calls
 * online first, because it saves providerId, which order and call send to the server. Order
 * statuses are read back from the server through getOrderDetail.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daba.drivers.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.veldedor.adapter.ChatAdapter;
import com.veldedor.component.DeliveryRequestDialog;
import com.veldedor.persistentroomdata.NotificationEntity;
import com.veldedor.persistentroomdata.NotificationRepository;
import com.veldedor.persistentroomdata.callback.QueryCallback;
import com.veldedor.service.VeldedorMessagingService;
import com.veldedor.service.VeldedorUpdateLocationAndOrderService;
import com.veldedor.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Deliveries: J8 request dialog, J9 lists, J10 statuses, J11 invoice and feedback, J13 chat, J14 push and service. */
public class DeliveryTest extends TestSupport {

    /**
     * Set by online and used by order and call.
     */
    private String providerId;

    /** Home of a logged-in provider who went online and takes jobs through the home switches. */
    private HomeActivity online(String email, String phone) throws Exception {
        // Each switch is tapped in turn, and the test waits until its flag is saved in the session
        // before going on.
        providerId = loggedIn(email, phone);
        HomeActivity home = (HomeActivity) launch();
        click(home, R.id.switchGoOffline);
        waitFor(() -> home.userSession.isProviderOnline());
        click(home, R.id.switchAcceptJob);
        waitFor(() -> home.userSession.isProviderActiveForJob());
        return home;
    }

    /** The host delivering a push with this data. */
    private static void push(Map<String, String> data) {
        // A new service is built for every push, and onMessageReceived is called directly, as the
        // host would call it; the sender string only serves to build the message.
        Robolectric.setupService(VeldedorMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").setData(data).build());
    }

    /** The customer side orders; the order arrives as a push. Returns its id. */
    private String order() {
        stubserver.StubServer.NewOrder order = server().createOrder(providerId);
        // The push_data fields come from the stub server's new order, so the app can show the
        // request from the push alone.
        push(Map.of("type", "NEW_ORDER", "message", "New order", "push_data1", order.pushData1, "push_data2", order.pushData2));
        return order.id;
    }

    private static DeliveryRequestDialog dialog() {
        // Both conditions are needed because the latest dialog may be an earlier request dialog
        // that has already closed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeliveryRequestDialog && ShadowDialog.getLatestDialog().isShowing());
        return (DeliveryRequestDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The request body carries the provider id and the current token from the session; the status
     * is 0 where the method does not use it.
     */
    private JsonObject call(String method, String orderId, int status) {
        JsonObject body = new JsonObject();
        body.addProperty("provider_id", providerId);
        body.addProperty("server_token", SessionManager.getInstance(RuntimeEnvironment.getApplication()).getServerToken());
        body.addProperty("request_id", orderId);
        body.addProperty("delivery_status", status);
        return server().call(method, body);
    }

    private JsonObject serverOrder(String id) {
        return call("getOrderDetail", id, 0).getAsJsonObject("order");
    }

    private int status(String id) {
        return serverOrder(id).get("delivery_status").getAsInt();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Returns -1 when the list or its adapter is not there yet, to tell that case apart from
        // an empty list, which gives 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void pushesAreStoredAndBroadcastAndTheServicePostsTheLocation() throws Exception {
        HomeActivity home = online("d14@example.com", "5551400001");
        // Going online starts the foreground service with this action, and the same intent is used
        // to build the service here.
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals("veldedor.provider.startforeground", start.getAction());
        ServiceController<VeldedorUpdateLocationAndOrderService> service =
                Robolectric.buildService(VeldedorUpdateLocationAndOrderService.class, start);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.1);
        fix.setLongitude(-74.2);
        // The simulated fix is handed to the service's location manager after create. The start
        // command then sends it, and the server stores it as "[40.1,-74.2]".
        shadowOf((LocationManager) service.create().get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        service.startCommand(0, 1);
        waitFor(() -> "[40.1,-74.2]".equals(String.valueOf(server().provider(providerId).get("location"))));
        service.destroy();

        push(Map.of("type", "ORDER_STATUS", "message", "Order moved"));
        push(Map.of("type", "ACTION_ADMIN_DECLINE", "message", "Declined"));
        // The decline push must post a notification whose text is the push message.
        assertTrue(shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().anyMatch(n -> "Declined".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertEquals(View.VISIBLE, next(home).findViewById(R.id.llNotApproved).getVisibility());
        // Type 0 holds the admin decline message and type 1 the order status message, as asserted
        // below.
        for (int type = 0; type < 2; type++) {
            List<NotificationEntity> stored = new ArrayList<>();
            NotificationRepository.getInstance(home).getNotificationsByType(type, new QueryCallback() {
                public void onLoaded(List<NotificationEntity> data) {
                    stored.addAll(data);
                }

                public void onFailure() {
                }
            });
            // The stored rows arrive through the callback, so the test waits for them instead of
            // reading them at once.
            waitFor(() -> !stored.isEmpty());
            assertEquals(type == 0 ? "Declined" : "Order moved", stored.get(0).getMessage());
        }
    }

    @Test
    public void newOrderPushShowsTheRequestToAcceptOrReject() throws Exception {
        online("d8@example.com", "5550800001");
        String first = order();
        DeliveryRequestDialog request = dialog();
        assertEquals("1 Market Street", text(request.findViewById(R.id.tvAddressOne)));
        request.findViewById(R.id.btnDialogAlertRight).performClick();
        // Accepting moves the order to status 11 and closes the dialog; the left button below
        // rejects and gives 111.
        waitFor(() -> status(first) == 11 && !request.isShowing());
        String second = order();
        dialog().findViewById(R.id.btnDialogAlertLeft).performClick();
        waitFor(() -> status(second) == 111);
    }

    @Test
    public void viewMoreOpensTheListsWithTheirBadgesAndAnOrder() throws Exception {
        HomeActivity home = online("d9@example.com", "5550900001");
        // One order is accepted through the API (11), one is left pending, and a third arrives by
        // push. The dialog then shows "+1" for the other pending order, the pending list holds 2
        // and the active list holds 1.
        call("setRequestStatus", server().createOrder(providerId).id, 11);
        String pending = server().createOrder(providerId).id;
        order();
        DeliveryRequestDialog request = dialog();
        assertEquals(home.getString(R.string.text_view_more) + " +1", text(request.findViewById(R.id.tvDeliveryStatus)));
        request.findViewById(R.id.tvDeliveryStatus).performClick();
        Activity lists = next(home);
        TabLayout tabs = lists.findViewById(R.id.deliveryTabsLayout);
        waitFor(() -> count(lists, R.id.rcvPendingDelivery) == 2 && count(lists, R.id.rcvActiveDelivery) == 1);
        assertEquals(2, tabs.getTabAt(0).getBadge().getNumber());
        assertEquals(1, tabs.getTabAt(1).getBadge().getNumber());
        tapRow(lists.findViewById(R.id.rcvPendingDelivery), 0);
        // The row tap passes the order id in the "order_id" extra; row 0 is the pending order
        // created before the push.
        assertEquals(pending, shadowOf(lists).getNextStartedActivity().getStringExtra("order_id"));
        // With the server unreachable, the status push still starts a refresh, and the refresh
        // indicator must stop when the request fails.
        serverAt("http://127.0.0.1:1/");
        push(Map.of("type", "ORDER_STATUS", "message", "Order moved"));
        SwipeRefreshLayout refresh = lists.findViewById(R.id.srlPendingDelivery);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void deliveryScreenCarriesTheOrderThroughEveryStatus() throws Exception {
        HomeActivity home = online("d10@example.com", "5551000001");
        String id = order();
        dialog().findViewById(R.id.tvDeliveryStatus).performClick();
        Activity active = next(home);
        // The status texts are in order, and each tap on btnChangeStatus moves one step. After the
        // last tap the complete screen opens and the order's status is 25.
        int[] texts = {R.string.msg_new_delivery, R.string.msg_delivery_man_accepted, R.string.msg_delivery_man_coming,
                R.string.msg_delivery_man_arrived, R.string.msg_delivery_man_picked_order,
                R.string.msg_delivery_man_started_delivery, R.string.msg_delivery_man_arrived_at_destination};
        for (int text : texts) {
            waitFor(() -> active.getString(text).equals(text(active.findViewById(R.id.tvDeliveryStatus))));
            click(active, R.id.btnChangeStatus);
        }
        assertEquals("Alex Customer", text(active.findViewById(R.id.tvCustomerName)));
        assertEquals(2, count(active, R.id.rcvOrderProducts));
        assertTrue(next(active) instanceof CompleteOrderActivity);
        assertEquals(25, status(id));
    }

    @Test
    public void completedOrderShowsTheInvoiceThenSendsFeedback() throws Exception {
        HomeActivity home = online("d11@example.com", "5551100001");
        String id = server().createOrder(providerId).id;
        // The statuses are set through the API one by one up to 25, so the active list shows an
        // order that is ready for its invoice.
        for (int st : new int[]{11, 13, 15, 17, 19, 21, 25}) {
            call("setRequestStatus", id, st);
        }
        click(home, R.id.llAvailableDelivery);
        Activity lists = next(home);
        waitFor(() -> count(lists, R.id.rcvActiveDelivery) == 1);
        // Under the "gone/" path every call returns 404, so the first tap ends in the
        // http_error_404 toast.
        serverAt(server().baseUrl() + "gone/");
        tapRow(lists.findViewById(R.id.rcvActiveDelivery), 0);
        next(lists);
        waitFor(() -> home.getString(R.string.http_error_404).equals(ShadowToast.getTextOfLatestToast()));
        serverAt(server().baseUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a new tap, not a double tap
        tapRow(lists.findViewById(R.id.rcvActiveDelivery), 0);
        Activity complete = next(lists);
        waitFor(() -> count(complete, R.id.rcvInvoice) > 0);
        JsonObject order = serverOrder(id);
        // The total is expected as the order's currency followed by the amount in the app's
        // priceFormat.
        assertEquals(order.get("currency").getAsString() + ((BaseActivity) complete).apiClient.priceFormat.format(
                order.get("total").getAsDouble()), text(complete.findViewById(R.id.tvOderTotal)));
        serverAt(server().baseUrl() + "gone/");
        // The toasts are cleared so the earlier 404 toast cannot satisfy the next wait.
        ShadowToast.reset();
        click(complete, R.id.btnInvoiceSubmit);
        waitFor(() -> home.getString(R.string.http_error_404).equals(ShadowToast.getTextOfLatestToast()));
        serverAt(server().baseUrl());
        click(complete, R.id.btnInvoiceSubmit);
        waitFor(() -> complete.findViewById(R.id.ratingBarFeedback) != null);
        // A successful invoice submit sets is_provider_show_invoice on the server and shows the
        // feedback form.
        assertTrue(serverOrder(id).get("is_provider_show_invoice").getAsBoolean());
        ((RatingBar) complete.findViewById(R.id.ratingBarFeedback)).setRating(4);
        type(complete, R.id.etFeedbackReview, "Friendly");
        click(complete, R.id.btnSubmitFeedback);
        waitFor(complete::isFinishing);
        assertEquals(4.0, serverOrder(id).get("provider_rating_to_user").getAsDouble(), 0);
        assertEquals("Friendly", serverOrder(id).get("provider_review_to_user").getAsString());
    }

    @Test
    public void chatShowsTheCustomersMessageAndSendsOne() throws Exception {
        HomeActivity home = online("d13@example.com", "5551300001");
        String id = order();
        dialog().findViewById(R.id.tvDeliveryStatus).performClick();
        Activity active = next(home);
        ((BaseActivity) active).toolbarRightIcon.performClick();
        Activity chat = next(active);
        // The customer's message is written straight to the chats path of this order with
        // sender_type 1.
        DatabaseReference messages = FirebaseDatabase.getInstance().getReference("chats/" + id);
        String key = messages.push().getKey();
        messages.child(key).setValue(Map.of("id", key, "message", "At the door?", "sender_type", 1,
                "time", "2024-03-21T10:00:00.000Z", "is_read", false));
        ChatAdapter adapter = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.rcvChat)).getAdapter();
        // The wait also covers the chat screen marking the received message as read.
        waitFor(() -> adapter.getItemCount() == 1 && adapter.getItem(0).isIs_read());
        assertEquals("At the door?", text(((RecyclerView) chat.findViewById(R.id.rcvChat)).getChildAt(0).findViewById(R.id.tvReceiveMessage)));
        type(chat, R.id.etChatMessage, "Coming up");
        click(chat, R.id.btnChatSend);
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("Coming up", adapter.getItem(1).getMessage());
        // Messages sent by the provider carry sender_type 3.
        assertEquals(3, adapter.getItem(1).getSender_type());
    }

    @Test
    public void requestEndsAsARejectionOnTimeoutAndQuietlyWhenTheStoreCancels() throws Exception {
        online("d8b@example.com", "5550800002");
        String late = order();
        DeliveryRequestDialog request = dialog();
        // Advancing the main looper by 31 seconds lets the request run out. It ends as a
        // rejection, status 111, and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> status(late) == 111);
        assertFalse(request.isShowing());
        String cancelled = order();
        DeliveryRequestDialog second = dialog();
        // After the store cancels, the dialog closes and the status reads 9, not the rejection's
        // 111.
        push(Map.of("type", "STORE_CANCELED_REQUEST", "message", "Cancelled by the store"));
        waitFor(() -> !second.isShowing());
        assertEquals(9, status(cancelled));
    }

    @Test
    public void deliveryScreenShowsARefusedStepAndClosesWhenTheOrderIsGone() throws Exception {
        HomeActivity home = online("d10b@example.com", "5551000002");
        String id = order();
        dialog().findViewById(R.id.tvDeliveryStatus).performClick();
        Activity active = next(home);
        waitFor(() -> active.getString(R.string.msg_new_delivery).equals(text(active.findViewById(R.id.tvDeliveryStatus))));
        // The order is rejected on the server behind the screen. The next status change is refused
        // with error_code_511, and the status push then closes the screen with the
        // order-not-available toast.
        call("rejectOrCancelDelivery", id, 111);
        click(active, R.id.btnChangeStatus);
        waitFor(() -> active.getString(R.string.error_code_511).equals(ShadowToast.getTextOfLatestToast()));
        push(Map.of("type", "ORDER_STATUS", "message", "Order rejected"));
        waitFor(active::isFinishing);
        assertEquals(active.getString(R.string.msg_order_not_available), ShadowToast.getTextOfLatestToast());
    }
}
