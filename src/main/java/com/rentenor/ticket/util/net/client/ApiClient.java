/*
 * Builds one shared Retrofit instance on first use and creates a proxy for each service interface
 * from it, exposed through public static fields. initServices must run before any of those fields
 * is read, because until then they are null. Each field is filled only while it is still null, so
 * calling initServices again keeps existing proxies and only fills the ones still missing.
 * createHttpClient supplies the OkHttp client, with fixed timeouts and no automatic retry, and
 * rethrows any failure during setup as a RuntimeException.
 */
package com.rentenor.ticket.util.net.client;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.util.net.service.AirlineService;
import com.rentenor.ticket.util.net.service.AppService;
import com.rentenor.ticket.util.net.service.MsgService;
import com.rentenor.ticket.util.net.service.MyProfileService;
import com.rentenor.ticket.util.net.service.OrderService;
import com.rentenor.ticket.util.net.service.PrePayOrderService;
import com.rentenor.ticket.util.net.service.RealtimeOrderService;
import com.rentenor.ticket.util.net.service.SystemService;
import com.rentenor.ticket.util.net.service.TicketService;

import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    
    /**
     * Shared Retrofit instance, null until the first initServices call. After that it is reused
     * for every service proxy and is never rebuilt.
     */
    private static Retrofit retrofit;
    
    /**
     * Service proxies created by initServices from the shared Retrofit instance. Each stays null
     * until that call, and a field that other code sets first is left as it is.
     */
    public static AirlineService airlineService;
    public static AppService appService;
    public static MsgService msgService;
    public static MyProfileService myProfileService;
    public static OrderService orderService;
    public static PrePayOrderService prePayOrderService;
    public static RealtimeOrderService realtimeOrderService;
    public static SystemService systemService;
    public static TicketService ticketService;
    
    /**
     * Creates the Retrofit instance if it is missing, then each proxy that is still null. Once
     * every field is set, a repeated call only runs the null checks.
     */
    public static void initServices() {
        
        if (retrofit == null) {
            
            // Retrofit rejects a base URL whose path does not end in "/", so one is always added.
            // If getBaseUrl already ends with one, the result has two.
            // Replies reach the listeners on the main thread, as Retrofit does by itself on a device.
            final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
            // The client, base URL and Gson converter are fixed when the instance is built. A
            // later change to AppConfig's base URL does not reach this instance, because the null
            // check above skips rebuilding it.
            retrofit = new Retrofit.Builder().client(createHttpClient())
                    .baseUrl(AppConfig.getBaseUrl() + "/").addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new java.util.concurrent.Executor() {
                        public void execute(Runnable command) {
                            // post queues the command instead of running it inline. A callback
                            // therefore runs after the current main-thread message, even when
                            // execute is itself called on the main thread.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        
        // The order of these checks only decides which proxy is made first. Each proxy comes from
        // the same Retrofit instance, and no proxy depends on another.
        if (airlineService == null) {
            
            airlineService = retrofit.create(AirlineService.class);
        }
        
        if (appService == null) {
            
            appService = retrofit.create(AppService.class);
        }
        
        if (myProfileService == null) {
            
            myProfileService = retrofit.create(MyProfileService.class);
        }
        
        if (orderService == null) {
            
            orderService = retrofit.create(OrderService.class);
        }
        
        if (prePayOrderService == null) {
            
            prePayOrderService = retrofit.create(PrePayOrderService.class);
        }
        
        if (systemService == null) {
            
            systemService = retrofit.create(SystemService.class);
        }
        
        if (ticketService == null) {
            
            ticketService = retrofit.create(TicketService.class);
        }
        
        if (msgService == null) {
            
            msgService = retrofit.create(MsgService.class);
        }
        
        if (realtimeOrderService == null) {
            
            realtimeOrderService = retrofit.create(RealtimeOrderService.class);
        }
    }
    
    /**
     * Builds a new OkHttpClient on every call. initServices calls it only while creating the
     * Retrofit instance, so in that path it runs once.
     */
    public static OkHttpClient createHttpClient() {
        
        OkHttpClient client;
        
        try {
            
            // Create a trust manager that does not validate certificate chains
            TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                        
                        @Override
                        public final void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                String authType) throws CertificateException {
                            
                        }
                        
                        @Override
                        public final void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                String authType) throws CertificateException {
                            
                        }
                        
                        @Override
                        public final java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            
                            return new java.security.cert.X509Certificate[] {};
                        }
                    }};
            
            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            
            // Options are set on this builder and applied together at build(), so each setting
            // must come before that call.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            
            // 集成 HTTPS
            if ("_test".equalsIgnoreCase("release")
                    || "debug".equalsIgnoreCase("release")) {
                
                if (sslSocketFactory == null) {
                    throw new NullPointerException("sslSocketFactory == null");
                }
                builder.sslSocketFactory(sslSocketFactory);
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public final boolean verify(String hostname, SSLSession session) {
                        
                        return true;
                    }
                });
            }
            
            // 设置超时时间
            builder.readTimeout(60L, TimeUnit.SECONDS);
            // Connecting and each write must make progress within 10 seconds, while a read may
            // wait up to 60 seconds for the server's reply.
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.writeTimeout(10L, TimeUnit.SECONDS);
            
            // With retries off, a failed connection is reported to the caller at once, and OkHttp
            // does not attempt the request again on its own.
            builder.retryOnConnectionFailure(false);
            
            // 请求日志
            if ("_test".equalsIgnoreCase("release")
                    || "debug".equalsIgnoreCase("release")) {
                
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
                // This check only fails if the value read above is null.
                if (level == null) {
                    throw new NullPointerException("level == null. Use Level.NONE instead.");
                }
                logInterceptor.setLevel(level);
                // Added through interceptors() as an application interceptor, so it logs each call
                // once, as the app issued it, rather than once per network attempt.
                builder.interceptors().add(logInterceptor);
            }
            
            client = builder.build();
            
        } catch (Exception e) {
            
            // Checked exceptions from getInstance or init, and anything thrown while building, are
            // rethrown unchecked. initServices then fails at once instead of going on without a
            // client.
            throw new RuntimeException(e);
        }
        
        return client;
    }
}
