/*
 * Wraps two unary gRPC calls in RxJava Observables that run on the io scheduler and deliver on the
 * main thread. Each subscription builds a request, sets a 10-second deadline and passes a
 * CallObserver. The CallObserver forwards the outcome to the subscriber and shuts the channel down
 * on completion or error. Because gRPC rejects new calls on a shut-down channel, one instance
 * serves one finished call, and create should be called again for the next request. The class also
 * acts as the provider-install listener, showing a resolution dialog when the failure is one the
 * user can fix.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.TimeUnit;
import rx.schedulers.Schedulers;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public final class GrpcAdClient implements ProviderInstaller.ProviderInstallListener {
    private LoggerGrpc.LoggerStub stub;
    private ManagedChannel channel;

    private Activity activity;

    private GrpcAdClient(Activity activity) {
        this.activity = activity;

        // The target can be set by the system property (an "inprocess:" name for an in-process server).
        String target = System.getProperty("draretec.grpc.target", "grpc-dev.adreward.example");
        // The prefix "inprocess:" is 10 characters long, so "inprocess:test" becomes the
        // in-process name "test"; any other value is used as a network target. directExecutor runs
        // call callbacks on the transport's own thread.
        channel = (target.startsWith("inprocess:") ? InProcessChannelBuilder.forName(target.substring(10))
                : ManagedChannelBuilder.forTarget(target))
                .directExecutor()
                .build();

        stub = LoggerGrpc.newStub(channel);
    }

    public static GrpcAdClient create(Activity activity) {
        return new GrpcAdClient(activity);
    }

    private static Observable<Void> applySchedulers(Observable<Void> request) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The returned Observable fails each subscriber with an error and makes no call.
     */
    private static Observable<Void> notReady() {
        return Observable.create(
                (Observable.OnSubscribe<Void>) observer -> failNotReady(observer));
    }

    private static void failNotReady(Subscriber observer) {
        Throwable initError = new Throwable("gRPC stub is not ready.");
        observer.onError(initError);
    }

    /**
     * Despite its name, this sends the device id, model and name through sendConfig to
     * TRACK_DEVICE_METHOD.
     */
    public final Observable<Void> requestPlacement(String deviceId,
                                                   String deviceModel, String deviceName) {
        if (stub == null) {
            return notReady();
        }

        // Nothing is sent until subscription, and each new subscription sends another call on the
        // same channel.
        Observable<Void> request = Observable.create(
                (Observable.OnSubscribe<Void>) observer -> sendConfig(deviceName,
                        deviceId, deviceModel, observer));

        return applySchedulers(request);
    }

    private void sendConfig(String name, String id, String model, Subscriber observer) {
        DeviceRequest newDevice = DeviceRequest.newBuilder()
                .setDeviceId(id)
                .setDeviceModel(model)
                .setDeviceName(name)
                .build();

        // The 10-second deadline is counted from this moment, once per subscription.
        AbstractStub newStub = stub.withDeadlineAfter(10, TimeUnit.SECONDS);
        CallObserver callObserver = new CallObserver(observer, channel);

        ClientCalls.asyncUnaryCall(
                newStub.getChannel().newCall(LoggerGrpc.TRACK_DEVICE_METHOD, newStub.getCallOptions()), newDevice, callObserver);
    }

    /**
     * Despite its name, this sends the install report through sendPlacement to
     * TRACK_INSTALLATION_METHOD.
     */
    public final Observable<Void> requestConfig(String deviceId, String slotName, String slotId) {
        if (stub == null) {
            return notReady();
        }

        Observable<Void> request = Observable.create(
                (Observable.OnSubscribe<Void>) observer -> sendPlacement(deviceId, slotName, slotId, observer));

        return applySchedulers(request);
    }

    private void sendPlacement(String deviceId, String slotName, String slotId, Subscriber observer) {
        // Fields are filled as written: the new-install flag from the rooted-device preference,
        // the reinstall flag from the emulator preference, the app version from slotName, the OS
        // version from slotId, and an empty platform.
        InstallRequest newDevice = InstallRequest.newBuilder()
                .setDeviceId(deviceId)
                .setNewInstall(DraretecPreferences.isRunOnRootedDevice())
                .setReinstall(DraretecPreferences.isRunOnEmulator())
                .setPlatform("")
                .setAppVersion(slotName)
                .setOsVersion(slotId)
                .build();

        AbstractStub newStub = stub.withDeadlineAfter(10, TimeUnit.SECONDS);
        CallObserver callObserver = new CallObserver(observer, channel);

        ClientCalls.asyncUnaryCall(newStub.getChannel().newCall(LoggerGrpc.TRACK_INSTALLATION_METHOD, newStub.getCallOptions()),
                newDevice, callObserver);
    }

    @Override
    public final void onProviderInstallFailed(int i, Intent intent) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability.isUserResolvableError(i)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
            try {
                googleApiAvailability.showErrorDialogFragment(
                        activity, i, 10001);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onProviderInstalled() {
    }


    /**
     * Adapts one gRPC call to one Rx subscriber, and ends the channel's life once the call
     * finishes or fails.
     */
    final class CallObserver implements StreamObserver {
        Subscriber responder;
        ManagedChannel channel;

        CallObserver(Subscriber observer, ManagedChannel chan) {
            responder = observer;
            channel = chan;
        }

        @Override
        public final void onError(Throwable t) {
            responder.onError(t);
            channel.shutdown();
        }

        @Override
        public final void onCompleted() {
            responder.onCompleted();
            channel.shutdown();
        }

        @Override
        public final void onNext(Object o) {
            // The reply content is dropped, so subscribers receive one null item per response and
            // then completion.
            Void voice = null;
            responder.onNext(voice);
        }
    }
}
