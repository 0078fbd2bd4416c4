package ua.garsaza.tloader.api;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.PUT;

import ua.garsaza.tloader.api.update_model.Request;
import ua.garsaza.tloader.api.update_model.Response;

public class ApiStore {
    /**
     * Retrofit requires the trailing slash, so "deviceupdate" resolves under /api/.
     */
    private static final String BASE_URL_TIRAS = "https://devicecloud.example/api/";

    /**
     * Builds a new client on every call. Request and response bodies are written and parsed as
     * XML. The system property tloader.update.url, where set, replaces the base URL (a stand-in
     * server on this machine).
     */
    public static Service getTirasApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("tloader.update.url", BASE_URL_TIRAS))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        return retrofit.create(Service.class);
    }

    public interface Service {
        @PUT("deviceupdate")
        Call<Response> updateDevice(@Body Request requestBody);
    }
}
