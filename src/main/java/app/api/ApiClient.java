package app.api;

import e5.i_2;
import e5.u;
import e5.v_2;

import g5.l_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import k5.d;

import n7.d0_2;
import n7.e0_2;
import n7.j_2;
import n7.z_2;

import prefs.AppPreferences;

import service.ApiService;
import service.RequestInterceptor;

import x6.q_2;

public final class ApiClient {

    public static e0_2 retrofit;

    /**
     * Built only on the first call and reused afterwards, so a later change to "pref_server" takes
     * effect only in a new process. The proxy below is created again on every call.
     */
    public static ApiService createService() {
        if (retrofit == null) {
            // Gson instance for the JSON converter
            l_2 excluder = l_2.k;
            u longSerialization = u.DEFAULT;
            e5.b_2 fieldNaming = e5.b_2.IDENTITY;
            HashMap instanceCreators = new HashMap<>();
            ArrayList factories = new ArrayList<>();
            ArrayList hierarchyFactories = new ArrayList<>();
            v_2 objectToNumber = v_2.DOUBLE;
            v_2 numberToNumber = v_2.LAZILY_PARSED_NUMBER;
            // Both lists are empty here, so the capacity is 0 + 0 + 3 = 3 and gsonFactories stays
            // empty after the reversals.
            int capacity = hierarchyFactories.size() + factories.size() + 3;
            ArrayList gsonFactories = new ArrayList<>(capacity);
            gsonFactories.addAll(factories);
            Collections.reverse(gsonFactories);
            ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
            Collections.reverse(reversedHierarchy);
            gsonFactories.addAll(reversedHierarchy);
            boolean sqlTypesSupported = d.a;
            i_2 gson = new i_2(excluder, fieldNaming, instanceCreators, true, longSerialization, gsonFactories, objectToNumber, numberToNumber);

            z_2 platform = z_2.c;
            ArrayList converterFactories = new ArrayList<>();
            ArrayList callAdapterFactories = new ArrayList<>();
            // Only a value equal to "-Test", ignoring case, selects the http test URL. Any other
            // value, or a missing preference, selects the https URL.
            String baseUrl = AppPreferences.getInstance().prefs.getString("pref_server", "").equalsIgnoreCase("-Test") ?
                    "http://test.backend.example/restsvc.svc/" :
                    "https://api.backend.example/restsvc.svc/";
            q_2.a_2 urlBuilder = new q_2.a_2();
            urlBuilder.c(null, baseUrl);
            q_2 url = urlBuilder.a();
            List<String> pathSegments = url.g;
            // A base URL ending in "/" has an empty last path segment. Without it, relative
            // endpoint paths would replace "restsvc.svc" instead of being appended to it.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + url);
            }
            new j7.b_2().b = 4;

            // HTTP client with the app's request interceptor
            x6.u defaultClient = new x6.u();
            x6.u.a_2 clientBuilder = new x6.u.a_2(defaultClient);
            clientBuilder.f = true;
            TimeUnit unit = TimeUnit.SECONDS;
            clientBuilder.x = y6.c_2.b(unit);
            clientBuilder.y = y6.c_2.b(unit);
            clientBuilder.z = y6.c_2.b(unit);
            // The interceptor is added before the client is built from this builder.
            clientBuilder.d.add(new RequestInterceptor());
            x6.u client = new x6.u(clientBuilder);

            converterFactories.add(new o7.a_2(gson));
            Executor callbackExecutor = platform.a();
            ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
            j_2 defaultAdapterFactory = new j_2(callbackExecutor);
            // When platform.a is true, n7.e_2.a is placed ahead of the default adapter factory.
            // Otherwise only the default factory is used.
            adapterFactories.addAll(platform.a ? Arrays.asList(new n7.c_2.a_2[]{n7.e_2.a, defaultAdapterFactory}) : Collections.singletonList(defaultAdapterFactory));
            // With the single gson factory this is 1 + 1 + 1 = 3 when platform.a is true, or 2
            // when it is false.
            int converterCount = converterFactories.size() + 1 + (platform.a ? 1 : 0);
            ArrayList converters = new ArrayList<>(converterCount);
            // The n7.a_2 converter always comes before the gson converter and before any platform
            // converter.
            converters.add(new n7.a_2());
            converters.addAll(converterFactories);
            converters.addAll(platform.a ? Collections.singletonList(n7.v_2.a) : Collections.emptyList());
            List unmodifiableConverters = Collections.unmodifiableList(converters);
            List unmodifiableAdapters = Collections.unmodifiableList(adapterFactories);
            retrofit = new e0_2(client, url, unmodifiableConverters, unmodifiableAdapters);
        }

        // check the service interface before creating the proxy
        e0_2 instance = retrofit;
        // This check and the walk below run on every call, even when retrofit is already cached.
        if (!ApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Walks ApiService and all its superinterfaces breadth-first. The first generic one found
        // rejects the whole declaration.
        ArrayDeque queue = new ArrayDeque<>(1);
        queue.add(ApiService.class);
        while (!queue.isEmpty()) {
            Class candidate = (Class) queue.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != ApiService.class) {
                    message.append(" which is an interface of ");
                    message.append(ApiService.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(queue, candidate.getInterfaces());
        }
        // Static methods are never passed to instance.b. Default methods are skipped only when
        // platform.a is true.
        if (instance.f) {
            z_2 platform = z_2.c;
            for (Method method : ApiService.class.getDeclaredMethods()) {
                if (!(platform.a && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                    instance.b(method);
                }
            }
        }
        return (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class}, new d0_2(instance));
    }
}
