/*
 * Declares Retrofit endpoints that fetch static JSON documents, most keyed by a language segment
 * and many by a version segment in the file name. Each response is parsed into a model by the
 * converter on the Retrofit instance. Relative paths resolve against that instance's base URL, so
 * the same interface serves whichever host it is built with. Each method only builds a Call;
 * nothing is sent until the caller executes or enqueues it, and one Call runs once.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import se.vellador.pinchos.enduserclient.model.AppInfo;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.enduserclient.model.NKISurvey;
import se.vellador.pinchos.enduserclient.model.NPSForm;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.enduserclient.model.TheCircus;
import se.vellador.pinchos.enduserclient.model.Venue;

public interface StaticsInterface {

    /**
     * Same path as getNPSForm; the two differ only in which model the JSON body is parsed into.
     */
    @GET("app/rating/{language}/{id}.json")
    Call<NKISurvey> getNKISurvey(@Path("language") String language
            , @Path("id") String id);

    @GET("app/rating/{language}/{id}.json")
    Call<NPSForm> getNPSForm(@Path("language") String language
            , @Path("id") String id);

    @GET
    Call<NPSForm> getNPSOverride(@Url String id);

    @GET("app/the-circus/{language}/signup-tickets.{version}.json")
    Call<List<GoldenTicket>> getJoinTheCircusTickets(@Path("language") String language
            , @Path("version") String version);

    @GET("app/the-circus/{language}/signup.{version}.json")
    Call<TheCircus> getTheCircusSignup(@Path("language") String language
            , @Path("version") String version);

    @GET("app/info/{language}/info.{version}.json")
    Call<AppInfo> getAppInfo(@Path("language") String language
            , @Path("version") String version);

    /**
     * With language "sv", id "42" and version "3" this resolves to app/venue/sv/42.slim.3.json;
     * getVenueWithProducts drops the "slim" part.
     */
    @GET("app/venue/{language}/{id}.slim.{version}.json")
    Call<Venue> getVenueWithoutProducts(@Path("language") String language
            , @Path("id") String id
            , @Path("version") String version);

    @GET("app/venue/{language}/{id}.{version}.json")
    Call<Venue> getVenueWithProducts(@Path("language") String language
            , @Path("id") String id
            , @Path("version") String version);

    @GET("app/venue/{language}/{id}.take-away.{version}.json")
    Call<Venue> getVenueWithTakeAwayProducts(@Path("language") String language
            , @Path("id") String id
            , @Path("version") String version);

    /**
     * Variant "take-away" yields the same path as getVenueWithTakeAwayProducts.
     */
    @GET("app/venue/{language}/{id}.{variant}.{version}.json")
    Call<Venue> getVenueWithVariantProducts(@Path("language") String language
            , @Path("id") String id
            , @Path("variant") String variant
            , @Path("version") String version);

    @GET("app/venues/{language}/all.slim.{version}.json")
    Call<List<Venue>> getVenues(@Path("language") String language
            , @Path("version") String version);

    @GET("pinchogram/{language}/{id}.{version}.json")
    Call<PinchogramTemplate> getPinchogramTemplate(@Path("language") String language
            , @Path("id") String id
            , @Path("version") String version);

    /**
     * The only route here without a language segment.
     */
    @GET("info.{version}.json")
    Call<AppInfo> getBasicAppInfo(@Path("version") String version);
}
