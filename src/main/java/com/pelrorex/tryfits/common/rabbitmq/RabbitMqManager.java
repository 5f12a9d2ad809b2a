/*
 * Runs a blocking RabbitMQ consumer on an RxJava io thread and posts every parsed RabbitModel to
 * the default EventBus. connect opens a connection from a DeviceBody, consumes its login queue and
 * loops on nextDelivery. A signalled error closes the connection and schedules connect again after
 * three seconds. The connection field is the state shared by connect, closeConnectionQuietly and
 * disconnect, and disposables holds the consumer stream and any pending reconnect timer, so
 * disconnect can stop both.
 */
package com.pelrorex.tryfits.common.rabbitmq;

import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.RabbitModel;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance holds at most one connection; connect() returns early while connection is set and
 * isOpen() is true, so repeated calls do not open a second consumer.
 */
public class RabbitMqManager {

    private Connection connection;
    private ConnectionFactory connectionFactory;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to threads that skip the synchronized block.
     */
    public static volatile RabbitMqManager instance;
    private Gson gson;

    public RabbitMqManager() {
        // Gson reads only fields marked @Expose, so RabbitModel fields without it keep their
        // defaults after parsing.
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create();
    }

    public static RabbitMqManager getInstance() {
        if (instance == null) {
            synchronized (RabbitMqManager.class) {
                if (instance == null) {
                    instance = new RabbitMqManager();
                }
            }
        }
        return instance;
    }

    public void connect(final DeviceBody deviceBody) {
        if (deviceBody == null){
           return;
        }
        if (connection != null && connection.isOpen()){
            LogUtils2.log("RabittMQ 正在运行 不用重新启动");
            return;
        }

        // Uses BackpressureStrategy.ERROR, so messages that arrive before the downstream has
        // requested them end the stream with a MissingBackpressureException, which takes the same
        // reconnect path.
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<RabbitModel>() {
                    @Override
                    public void subscribe(@NonNull io.reactivex.FlowableEmitter<RabbitModel> emitter) throws Exception {

                        try {
                            LogUtils2.log("建立连接--");
                            connectionFactory = new ConnectionFactory();
                            // Both values are in milliseconds, so connecting or handshaking gives
                            // up after 20 seconds with an exception that leads to a reconnect.
                            connectionFactory.setConnectionTimeout(20000);
                            connectionFactory.setHandshakeTimeout(20000);
                            LogUtils2.log("Lingfei", deviceBody.toString());
                            URI uri = new URI(deviceBody.getUri());
                            // 只记录主机，不记录可能含凭据的完整地址
                            LogUtils2.log("Lingfei", String.valueOf(uri.getHost()));
                            connectionFactory.setUri(uri);
                            connection = connectionFactory.newConnection();
                            Channel channel = connection.createChannel();
                            channel.basicQos(1);
                            QueueingConsumer consumer = new QueueingConsumer(channel);
                            // autoAck is true, so the broker counts each message as handled once
                            // it is delivered, whether or not parsing succeeds.
                            channel.basicConsume(deviceBody.getLoginQueue(), true, consumer);
                            LogUtils2.log("建立链接成功");

                            while (true) {
                                LogUtils2.log("循环中接收消息");
                                QueueingConsumer.Delivery delivery = consumer.nextDelivery();
                                //进行处理
                                String message = new String(delivery.getBody());
                                LogUtils2.log("message = "+message);
                                // A message that parses to null is logged and skipped.
                                RabbitModel rabbitModel = gson.fromJson(message, RabbitModel.class);
                                if (rabbitModel == null){
                                    LogUtils2.log("rabbitModel = null");
                                }else{
                                    LogUtils2.log("rabbitModel = "+rabbitModel.toString());
                                    emitter.onNext(rabbitModel);
                                }
                            }
                        } catch (TimeoutException e) {
                            // Each caught checked failure goes to onError and so to a reconnect.
                            // Flowable.create also routes any unchecked exception thrown out of
                            // subscribe to onError. An InterruptedException, which can come from
                            // disposing the stream while nextDelivery blocks, ends it with no
                            // signal, so no reconnect follows.
                            emitter.onError(e);
                        } catch (IOException e) {
                            emitter.onError(e);
                        } catch (InterruptedException e) {
                            //线程被中断，停止接收消息
                        } catch (URISyntaxException e) {
                            emitter.onError(e);
                        } catch (NoSuchAlgorithmException e) {
                            emitter.onError(e);
                        } catch (KeyManagementException e) {
                            emitter.onError(e);
                        }

                    }

                }, io.reactivex.BackpressureStrategy.ERROR)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new Consumer<RabbitModel>() {
                            @Override
                            public void accept(RabbitModel rabbitModel) {
                                // Runs on an io thread separate from the consumer loop, so
                                // EventBus subscribers in the default thread mode receive the
                                // model on that thread.
                                EventBus.getDefault().post(rabbitModel);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtils2.log("自动重连中……");
                                // Closing first sets connection to null, so the delayed connect
                                // does not return early on the isOpen check. For example, an error
                                // at 0 s leads to a new connect with the same DeviceBody at 3 s,
                                // and this repeats every 3 s while errors continue. The timer is
                                // kept in disposables so disconnect can cancel it.
                                closeConnectionQuietly();
                                addDisposable(Flowable.timer(3000, TimeUnit.MILLISECONDS)
                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) {
                                                connect(deviceBody);
                                            }
                                        }));

                            }
                        })
        );

    }

    private void closeConnectionQuietly() {
        // The field is cleared before close, so it is null even when close throws and connect
        // stays free to reconnect.
        Connection current = connection;
        connection = null;
        if (current != null) {
            try {
                current.close();
            } catch (Exception ignored) {
            }
        }
    }

    //将disposable添加到 disposables
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    public void disconnect() {
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed for the next connect's stream to keep running.
        disposables = new CompositeDisposable();
    }
}
