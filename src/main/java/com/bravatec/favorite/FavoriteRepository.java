/*
 * Runs add, list, remove and check operations on the favorite table through the database that
 * FavoriteTask opens. The product id comes from the shared RequestState's parameter. Each method
 * writes its outcome into that same RequestState and returns it. The outcome is a per-operation
 * code and error code 0 on success or 5 on failure, plus a result bundle for list and check.
 * FavoriteTask.database must be open before any method runs.
 */
package com.bravatec.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.bravatec.framework.state.RequestState;

import java.util.ArrayList;

final class FavoriteRepository
{

    private final RequestState result;


    FavoriteRepository(RequestState requeststate)
    {
        result = requeststate;
    }

    /**
     * Collects the product_id column from each row in cursor order and returns an empty list when
     * the cursor has no rows. The cursor is left open for the caller to close.
     */
    private static ArrayList<String> readProductIds(Cursor cursor)
    {
        int columnIndex = cursor.getColumnIndex("product_id");
        ArrayList<String> arraylist = new ArrayList<>();
        if(cursor.moveToFirst())
        {
            do
            {
                arraylist.add(cursor.getString(columnIndex));
            } while(cursor.moveToNext());
        }
        return arraylist;
    }

    final RequestState addFavorite()
    {
        String productId = result.getParameter().getQueryParam();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("product_id", productId);
        // insert returns -1 on failure, so only a positive row id counts as success. Nothing here
        // stops the same product id from being stored twice.
        long insertedRow = FavoriteTask.database.insert("favorite", null, contentvalues);
        Log.e("Rows added#####", (new StringBuilder("row")).append(insertedRow).toString());
        // Code 5101 marks an add result, set whether or not the insert succeeded.
        result.setCode(5101);
        RequestState requeststate;
        if(insertedRow > 0L)
        {
            requeststate = result;
            requeststate.setErrorCode(0);
            return result;
        } else
        {
            result.setErrorCode(5);
            return result;
        }
    }

    public final RequestState loadFavorites()
    {
        // Reads all rows, ordered by product id descending as text.
        Cursor cursor = FavoriteTask.database.query("favorite", null, null, null, null, null, "product_id DESC");
        Bundle bundle = new Bundle();
        // A non-null cursor yields the full list under RESULTCODEBEAN, which is empty when the
        // table has no rows.
        if(cursor != null)
        {
            ArrayList<String> productIds = readProductIds(cursor);
            bundle.putSerializable("RESULTCODEBEAN", productIds);
            result.setExtras(bundle);
            result.setErrorCode(0);
        } else if(cursor.getCount() != 0)
        {
            result.setErrorCode(5);
        } else
        {
            ArrayList<String> emptyList = new ArrayList<>();
            bundle.putSerializable("RESULTCODEBEAN", emptyList);
            result.setExtras(bundle);
            result.setErrorCode(0);
        }
        cursor.close();
        // Code 5104 marks a list result.
        result.setCode(5104);
        return result;
    }

    public final RequestState removeFavorite()
    {
        String productId = result.getParameter().getQueryParam();
        // Deletes every row with this product id, so any duplicates are removed together. Zero
        // deleted rows is reported as error 5 under code 5103.
        int deletedRows = FavoriteTask.database.delete("favorite", "product_id = ?", new String[]{productId});
        Log.e("AFTER DELETING#########", (new StringBuilder("row")).append(deletedRows).toString());
        result.setCode(5103);
        RequestState requeststate;
        if(deletedRows > 0)
        {
            requeststate = result;
            requeststate.setErrorCode(0);
            return result;
        } else
        {
            result.setErrorCode(5);
            return result;
        }
    }

    /**
     * Reports whether the product id is stored by putting RECORD FOUND or RECORD_NOT_FOUND under
     * Result. Both cases return error code 0, with code 5100.
     */
    final RequestState checkFavorite()
    {
        Bundle bundle = new Bundle();
        String productId = result.getParameter().getQueryParam();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = productId;
        Cursor cursor = FavoriteTask.database.query("favorite", null, "product_id =?", selectionArgs, null, null, null);
        Log.e("RECORD RESULT#######", (new StringBuilder()).append(cursor.getCount()).toString());
        if(cursor != null && cursor.getCount() > 0)
        {
            String s1 = "RECORD FOUND";
            bundle.putString("Result", s1);
            result.setErrorCode(0);
        } else
        if(cursor == null)
        {
            result.setErrorCode(5);
        } else
        {
            String s2 = "RECORD_NOT_FOUND";
            bundle.putString("Result", s2);
            result.setErrorCode(0);
        }
        cursor.close();
        result.setExtras(bundle);
        result.setCode(5100);
        return result;
    }
}
