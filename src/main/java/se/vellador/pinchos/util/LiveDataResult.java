package se.vellador.pinchos.util;

import androidx.lifecycle.LiveData;

/**
 * A LiveData wrapped result
 */
public class LiveDataResult<T> extends LiveData<Result<T>> {
}
