/*
 * Runs one favorite database operation off the main thread and reports its outcome to an
 * ApiCallback. The constructor stores the product id and operation code in a RequestState that it
 * shares with a FavoriteRepository. doInBackground opens the database into the static field the
 * repository reads, dispatches on the operation code and closes the database again. onPostExecute
 * routes the resulting state by its error code.
 */
package com.bravatec.favorite;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.APWApplication;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.DbOperationParameter;
import com.bravatec.framework.state.RequestState;

public final class FavoriteTask extends AsyncTask
{

    private FavoriteDbHelper dbHelper = null;
    /**
     * Shared with FavoriteRepository, which reads it while doInBackground runs; it is opened and
     * closed there.
     */
    static SQLiteDatabase database;
    private final RequestState result = new RequestState();
    private final ApiCallback callback;
    private final FavoriteRepository repository;


    public FavoriteTask(String queryParam, int operationCode, int errorCode, ApiCallback apicallback)
    {
        result.setParameter(new DbOperationParameter());
        result.getParameter().setOperation(operationCode);
        result.getParameter().setQueryParam(queryParam);
        result.setErrorCode(errorCode);
        dbHelper = new FavoriteDbHelper(APWApplication.getAppContext());
        repository = new FavoriteRepository(result);
        callback = apicallback;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        database = dbHelper.getWritableDatabase();
        RequestState state;
        // Operation codes are 0 for list, 1 for add, 3 for remove and 4 for check; any other code
        // yields null.
        switch(result.getParameter().getOperation())
        {
            case 0:
                state = repository.loadFavorites();
                break;

            case 1:
                state = repository.addFavorite();
                break;

            case 3:
                state = repository.removeFavorite();
                break;

            case 4:
                state = repository.checkFavorite();
                break;

            default:
                state = null;
                break;
        }
        // The database is closed right after the operation, so the repository must finish all its
        // reads before returning.
        database.close();
        return state;
    }

    @Override
    protected final void onPostExecute(Object object)
    {
        RequestState requestState = (RequestState)object;
        // Error code 0 means success and goes to onConnectionError; any other error code goes to
        // onServiceError.
        if(requestState.getErrorCode() == 0)
        {
            new StringBuilder().append(requestState.getAttempts());
            AppLog.logInfo("####################");
            callback.onConnectionError(requestState);
        } else
        {
            callback.onServiceError(requestState);
        }
    }

}
