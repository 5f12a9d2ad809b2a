package com.pelrorex.tryfits.common.rabbitmq;

import com.a.a.ao;
import com.a.a.i;
import com.a.a.m;
import com.a.a.n;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.RabbitModel;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import io.reactivex.annotations.NonNull;
import io.reactivex.b.b_2;
import io.reactivex.e.g;
import io.reactivex.l_2;
import io.reactivex.o;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.c_2;

/**
 * One instance holds at most one connection; connect() returns early while connection is set and
 * u() is true, so repeated calls do not open a second consumer.
 */
public class RabbitMqManager {

    private m connection;
    private n connectionFactory;
    private b_2 disposables = new b_2();

    public static RabbitMqManager instance;
    private Gson gson;

    public RabbitMqManager() {
        // Only fields marked @Expose are read or written, so RabbitModel fields without it keep
        // their defaults after parsing.
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create();
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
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

    /**
     * A null body is ignored. deviceBody is captured and reused unchanged for every automatic
     * reconnect.
     */
    public void connect(final DeviceBody deviceBody) {
        if (deviceBody == null){
           return;
        }
        if (connection != null && connection.u()){
            LogUtils2.log("RabittMQ 正在运行 不用重新启动");
            return;
        }

        addDisposable(
                l_2.a(new o<RabbitModel>() {
                    @Override
                    public void a(@NonNull io.reactivex.n<RabbitModel> emitter) throws Exception {

                        // The loop below only ends by an exception. Every caught failure goes to
                        // the emitter and so to the retry handler, except InterruptedException,
                        // which ends the stream silently and schedules no reconnect.
                        try {
                            LogUtils2.log("建立连接--");
                            connectionFactory = new n();
                            connectionFactory.d(20000);
                            connectionFactory.e(20000);
                            LogUtils2.log("Lingfei", deviceBody.toString());
                            // A malformed URI string lands in the URISyntaxException branch and is
                            // retried like a network failure.
                            URI uri = new URI(deviceBody.getUri());
                            // 只记录主机，不记录可能含凭据的完整地址
                            LogUtils2.log("Lingfei", String.valueOf(uri.getHost()));
                            connectionFactory.a(uri);
                            connection = connectionFactory.x();
                            i channel = connection.i();
                            channel.a(1);
                            ao consumer = new ao(channel);
                            channel.a(deviceBody.getLoginQueue(), true, consumer);
                            LogUtils2.log("建立链接成功");

                            while (true) {
                                LogUtils2.log("循环中接收消息");
                                ao.a_2 delivery = consumer.c();
                                //进行处理
                                String message = new String(delivery.c());
                                LogUtils2.log("message = "+message);
                                // A message that parses to null is still passed on below.
                                RabbitModel rabbitModel = gson.fromJson(message, RabbitModel.class);
                                if (rabbitModel == null){
                                    LogUtils2.log("rabbitModel = null");
                                }else{
                                    LogUtils2.log("rabbitModel = "+rabbitModel.toString());
                                }
                                emitter.a(rabbitModel);
                            }
                        } catch (TimeoutException e) {
                            emitter.a(e);
                        } catch (IOException e) {
                            emitter.a(e);
                        } catch (InterruptedException e) {
                            //线程被中断，停止接收消息
                        } catch (URISyntaxException e) {
                            emitter.a(e);
                        } catch (NoSuchAlgorithmException e) {
                            emitter.a(e);
                        } catch (KeyManagementException e) {
                            emitter.a(e);
                        }

                    }

                }, io.reactivex.b_2.ERROR)
                        .c(io.reactivex.k.b_2.b())
                        .a(io.reactivex.k.b_2.b())
                        .b(new g<RabbitModel>() {
                            @Override
                            public void a(RabbitModel rabbitModel) {
                                c_2.a().d(rabbitModel);
                            }
                        }, new g<Throwable>() {
                            @Override
                            public void a(Throwable throwable) {
                                LogUtils2.log("自动重连中……");
                                // Any error schedules connect() again after 3000 ms, indefinitely,
                                // for as long as failures continue.
                                addDisposable(l_2.b(3000, TimeUnit.MILLISECONDS)
                                        .a(io.reactivex.k.b_2.b())
                                        .k(new g<Long>() {
                                            @Override
                                            public void a(Long aLong) {
                                                connect(deviceBody);
                                            }
                                        }));

                            }
                        })
        );

    }

    //将disposable添加到 disposables
    protected void addDisposable(io.reactivex.b.c_2 disposable) {
        disposables.a(disposable);
    }

    public void disconnect() {
        // If close() throws, connection keeps its old reference.
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (disposables != null && !disposables.w_()) {
            disposables.C_();
        }
        // Always replaced, so disposables added after disconnect go into a new container.
        disposables = new b_2();
    }
}
