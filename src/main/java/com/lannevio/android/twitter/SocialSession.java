/*
 * A screen's Twitter session. authorize() gets a request token (RequestTokenThread), shows the
 * login page in TwitterLoginDialog, takes the oauth_verifier from the callback URL
 * (processToken) and exchanges it for an access token (AccessTokenThread), which TwitterTokenStore
 * keeps with the user name. TwitterMessageHandler reports the outcome to the callback set with
 * setCallback. The consumer key and secret and Twitter's URLs are the twitter4j.* settings (system
 * properties) that twitter4j reads; the OAuth provider reads the same ones.
 */
package com.lannevio.android.twitter;

import android.content.Context;
import android.net.Uri;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public final class SocialSession
{
  OAuthProvider provider;
  OAuthConsumer consumer;
  AccessToken accessToken;
  Twitter twitter;
  TwitterTokenStore tokenStore;
  TwitterMessageHandler handler;
  TweetCallback listener;
  private Context context;

  public SocialSession(Context context)
  {
    this.context = context;
    this.tokenStore = new TwitterTokenStore(context);
    this.handler = new TwitterMessageHandler(this);
    String consumerKey = System.getProperty("twitter4j.oauth.consumerKey", "");
    String consumerSecret = System.getProperty("twitter4j.oauth.consumerSecret", "");
    this.consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
    this.provider = new DefaultOAuthProvider(System.getProperty("twitter4j.oauth.requestTokenURL", "https://api.twitter.com/oauth/request_token"), System.getProperty("twitter4j.oauth.accessTokenURL", "https://api.twitter.com/oauth/access_token"), System.getProperty("twitter4j.oauth.authorizationURL", "https://api.twitter.com/oauth/authorize"));
    this.twitter = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret).build()).getInstance();
    this.accessToken = this.tokenStore.getAccessToken();
    configureToken();
  }

  final void configureToken()
  {
    if (this.accessToken != null)
      this.twitter.setOAuthAccessToken(this.accessToken);
  }

  final void processToken(String callbackUrl)
  {
    new AccessTokenThread(this, Uri.parse(callbackUrl).getQueryParameter("oauth_verifier")).start();
  }

  final void showLoginDialog(String authUrl)
  {
    new TwitterLoginDialog(this.context, authUrl, new TwitterLoginCallback(this)).show();
  }

  public final boolean isLoggedIn()
  {
    return this.accessToken != null;
  }

  public final void authorize()
  {
    new RequestTokenThread(this).start();
  }

  public final void setCallback(TweetCallback listener)
  {
    this.listener = listener;
  }

  public final String getAccessToken()
  {
    return this.accessToken != null ? this.accessToken.getToken() : "";
  }

  public final void logout(Context context)
  {
    this.tokenStore.clear();
    this.accessToken = null;
  }

  public final void updateStatus(String status)
    throws TwitterException
  {
    this.twitter.updateStatus(status);
  }

  public final String getUserName()
  {
    return this.tokenStore.getUserName();
  }
}
