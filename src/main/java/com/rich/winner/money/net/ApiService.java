/*
 * Declares the game server's routes as Retrofit calls; ApiRequest builds the implementation, and
 * its interceptor points every relative path at the current server address. Each method returns an
 * unstarted Call<ApiResponse> for ApiRequest.enqueue. @FormUrlEncoded methods send their @Field
 * values as a form body, GET methods send their @Query values in the URL, and Retrofit turns each
 * value into text.
 */
package com.rich.winner.money.net;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The game server's calls. ApiRequest.enqueue decodes each answer's result into the callback's
 * type. The reward calls share one route (kind, source, a, b), as do the ticket calls (count,
 * type, source).
 */
public interface ApiService {
    /**
     * All three fields go in the form body, URL-encoded.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ApiResponse> login(@Field("loginType") int loginType, @Field("token") String token, @Field("userId") String userId);

    @GET("globalConfig")
    Call<ApiResponse> getGlobalConfig();

    @GET("userInfo")
    Call<ApiResponse> getUserInfo();

    /**
     * Same GET spins route as fetchTurntableCount, so both receive the same answer.
     */
    @GET("spins")
    Call<ApiResponse> getGoldReward();

    /**
     * A POST with no fields: Retrofit sends it with an empty body.
     */
    @POST("newUserReward")
    Call<ApiResponse> getNewUserReward();

    @GET("questionConfig")
    Call<ApiResponse> getQuestionConfig();

    /**
     * Each map entry becomes its own form field, as the map from DeviceInfo.build does; Retrofit
     * refuses a null map, key or value.
     */
    @FormUrlEncoded
    @POST("profile")
    Call<ApiResponse> getProfile(@FieldMap Map<String, String> device);

    @GET("raffleConfig")
    Call<ApiResponse> getRaffleConfig();

    @GET("raffleInfo")
    Call<ApiResponse> getRaffleInfo();

    @GET("rewardBox")
    Call<ApiResponse> getRewardBoxInfo();

    @POST("rewardBox/claim")
    Call<ApiResponse> claimBoxReward();

    @GET("scratchCards")
    Call<ApiResponse> getScratchCards();

    @GET("tasks")
    Call<ApiResponse> getTaskRewards();

    @FormUrlEncoded
    @POST("checkIn")
    Call<ApiResponse> dailyCheckIn(@Field("date") String date);

    @FormUrlEncoded
    @POST("tasks/claim")
    Call<ApiResponse> claimTaskReward(@Field("category") int category, @Field("points") int points);

    @GET("redeemCards")
    Call<ApiResponse> getRedeemCardList();

    @FormUrlEncoded
    @POST("redeem")
    Call<ApiResponse> submitRedeem(@Field("type") String type, @Field("cardId") long cardId, @Field("messenger") String messenger, @Field("account") String account);

    /**
     * Paging values go in the query string, e.g. redeemRecords?offset=20&count=10.
     */
    @GET("redeemRecords")
    Call<ApiResponse> getRedeemRecords(@Query("offset") int offset, @Query("count") int count);

    @GET("lotto")
    Call<ApiResponse> getLottoInfo();

    /**
     * The same period and groupNo pair that getSurpriseReward and claimWatchReward send.
     */
    @FormUrlEncoded
    @POST("lotto/unlock")
    Call<ApiResponse> unlockLotto(@Field("period") long period, @Field("groupNo") int groupNo);

    /**
     * numbers and sorted are sent as the caller's strings, with no formatting applied here.
     */
    @FormUrlEncoded
    @POST("lotto/buy")
    Call<ApiResponse> buyLotto(@Field("groupNo") int groupNo, @Field("numbers") String numbers, @Field("sorted") String sorted);

    @FormUrlEncoded
    @POST("lotto/prize")
    Call<ApiResponse> getSurpriseReward(@Field("period") long period, @Field("groupNo") int groupNo);

    /**
     * Five methods share the reward route; kind and source are always sent, and here a carries the
     * period as a long and b the group number.
     */
    @FormUrlEncoded
    @POST("reward")
    Call<ApiResponse> claimWatchReward(@Field("kind") int kind, @Field("source") int source, @Field("a") long period, @Field("b") int groupNo);

    @FormUrlEncoded
    @POST("reward")
    Call<ApiResponse> requestReward(@Field("kind") int kind, @Field("source") int source, @Field("a") Integer a, @Field("b") Integer b);

    /**
     * Primitive ints, so a and b are always present.
     */
    @FormUrlEncoded
    @POST("reward")
    Call<ApiResponse> receiveGameReward(@Field("kind") int kind, @Field("source") int source, @Field("a") int questionIndex, @Field("b") int cardIndex);

    @FormUrlEncoded
    @POST("reward")
    Call<ApiResponse> receiveAward(@Field("kind") int kind, @Field("source") int source, @Field("a") Integer a, @Field("b") Integer b);

    /**
     * Here a carries a card id; passing null omits it.
     */
    @FormUrlEncoded
    @POST("reward")
    Call<ApiResponse> claimReward(@Field("kind") int kind, @Field("source") int source, @Field("a") Integer cardId, @Field("b") Integer b);

    /**
     * The type goes in the query string.
     */
    @GET("awardReceived")
    Call<ApiResponse> isAwardReceived(@Query("type") int type);

    @FormUrlEncoded
    @POST("quiz/unlock")
    Call<ApiResponse> unlockQuizCard(@Field("cardIndex") int cardIndex);

    @GET("quiz/question")
    Call<ApiResponse> getQuestionData(@Query("cardIndex") int cardIndex, @Query("questionIndex") int questionIndex);

    @FormUrlEncoded
    @POST("quiz/guide")
    Call<ApiResponse> submitFirstAnswer(@Field("rewardType") int rewardType, @Field("time") long time, @Field("correct") boolean correct);

    /**
     * time is sent as the long's decimal text and lastChance as true or false.
     */
    @FormUrlEncoded
    @POST("quiz/answer")
    Call<ApiResponse> inspectAnswer(@Field("cardIndex") int cardIndex, @Field("questionIndex") int questionIndex, @Field("questionId") int questionId,
                                    @Field("signature") String signature, @Field("answer") String answer, @Field("time") long time, @Field("lastChance") boolean lastChance);

    @POST("quiz/guide/double")
    Call<ApiResponse> verifyGuideQuiz();

    /**
     * retry is a boxed Boolean, so null leaves the field out.
     */
    @FormUrlEncoded
    @POST("quiz/result")
    Call<ApiResponse> submitQuizAnswer(@Field("kind") int kind, @Field("type") int type, @Field("questionIndex") int questionIndex, @Field("retry") Boolean retry);

    @GET("ranking")
    Call<ApiResponse> getRankingList();

    @GET("ranking/me")
    Call<ApiResponse> getUserRanking();

    @GET("eggs")
    Call<ApiResponse> getEggInfo();

    @FormUrlEncoded
    @POST("eggs/smash")
    Call<ApiResponse> smashEgg(@Field("index") int index);

    /**
     * A bodiless POST, like the other routes without fields.
     */
    @POST("eggs/halve")
    Call<ApiResponse> halveEggTime();

    @FormUrlEncoded
    @POST("eggs/upload")
    Call<ApiResponse> uploadEggs(@Field("eggs") String eggs);

    @POST("eggs/more")
    Call<ApiResponse> watchAd();

    /**
     * Same route as getGoldReward.
     */
    @GET("spins")
    Call<ApiResponse> fetchTurntableCount();

    @FormUrlEncoded
    @POST("spin")
    Call<ApiResponse> startTurntable(@Field("joinType") int joinType);

    @FormUrlEncoded
    @POST("raffle/result")
    Call<ApiResponse> getRaffleResult(@Field("type") int ticketType);

    /**
     * Three methods share the tickets route with the same three fields; only the values passed
     * tell the calls apart on the server.
     */
    @FormUrlEncoded
    @POST("tickets")
    Call<ApiResponse> obtainTickets(@Field("count") int count, @Field("type") int ticketType, @Field("source") int source);

    @FormUrlEncoded
    @POST("tickets")
    Call<ApiResponse> claimMultipliedTickets(@Field("count") int count, @Field("type") int ticketType, @Field("source") int source);

    @FormUrlEncoded
    @POST("tickets")
    Call<ApiResponse> fetchTicketReward(@Field("count") int count, @Field("type") int ticketType, @Field("source") int source);

    @POST("raffle/factor")
    Call<ApiResponse> getMultiplyFactor();

    @FormUrlEncoded
    @POST("scratch/open")
    Call<ApiResponse> openScratchCard(@Field("cardId") int cardId);

    /**
     * cardId is an int here, unlike the long cardId of submitRedeem.
     */
    @FormUrlEncoded
    @POST("scratch/unlock")
    Call<ApiResponse> unlockScratchCard(@Field("cardId") int cardId);
}
