/*
 * Sends event batches as a plain-text UTF-8 body to a fixed URL over HttpURLConnection on a
 * background task. It then tells every registered listener the result: 1 when the server answered
 * HTTP 200, 0 for any other code or any exception. Connectivity is read from the system
 * ConnectivityManager, so setContext must be called before isConnected.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.callback.IntListener;

public class NetworkSender extends EventSender {
    private String url;

    public NetworkSender(String url){
        this.url=url;
    }

    private boolean postData(String urlStr, String data) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection connection= (HttpURLConnection) url.openConnection();

        // Both timeouts are in milliseconds, here 100 seconds each.
        connection.setReadTimeout(100000);
        connection.setConnectTimeout(100000);
        connection.setDoInput(true);
        // Enabling output makes HttpURLConnection send the request as a POST.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");

        connection.connect();

        try {
            DataOutputStream os=new DataOutputStream(connection.getOutputStream());
            os.write(data.getBytes("utf-8"));

            // Reading the response code completes the request; only 200 counts as success, so any
            // other 2xx code is reported as failure.
            int responseCode= connection.getResponseCode();
            os.flush();
            os.close();

            return responseCode == HttpURLConnection.HTTP_OK;
        } finally {
            // Runs even when writing or reading throws, releasing the connection before the
            // exception reaches SendTask.
            connection.disconnect();
        }
    }


    @VisibleForTesting
    @Override
    public void send(String data) {
        SendTask sendTask =new SendTask();

        sendTask.execute(url, data);
    }


    public void notifyListeners(int state){
        for(IntListener listener : listeners){
            listener.onValue(state);
        }
    }

    class SendTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Any error while posting sets this to false, so it is reported as failure.
            boolean result=true;
            try {
                result = postData(params[0], params[1]);
                Log.d("NetworkManager", "Result " + result);
            } catch (Exception e) {
                e.printStackTrace();
                result=false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread, so listener callbacks such as EventManager.onValue happen
            // there.
            notifyListeners(result?  1 : 0);
        }
    }

    @Override
    public void addListener(IntListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IntListener listener) {
        listeners.remove(listener);
    }

    @VisibleForTesting
    @Override
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connMgr == null){
            return false;
        }

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if(networkInfo == null){
            return false;
        }

        NetworkInfo.State networkState = networkInfo.getState();

        // A network that is still CONNECTING counts as connected; a missing service or no active
        // network counts as not connected.
        return  (networkState == NetworkInfo.State.CONNECTED) ||
                (networkState == NetworkInfo.State.CONNECTING);
    }
}
