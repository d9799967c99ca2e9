/*
 * Fetches the current user as an Employee through Retrofit and exposes the outcome as two LiveData
 * streams mapped from one Result holder. refreshEmployee enqueues the call, the callback posts the
 * Result, and the mapped streams split it into the Employee, null on failure, and the Throwable,
 * null on success. Transformations.map computes only while a stream has an active observer.
 */
package se.vellador.pinchos.pinchos_data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import se.vellador.pinchos.enduserclient.model.Employee;
import se.vellador.pinchos.enduserclient.routes.EmployeeService;
import se.vellador.pinchos.util.Result;

public class EmployeeRepository {
    private EmployeeService employeeService;
    /**
     * Single source that both public streams map from; each refresh replaces its value.
     */
    private MutableLiveData<Result<Employee>> employeeResult;
    public LiveData<Employee> employeeLiveData;
    public LiveData<Throwable> errorLiveData;

    public EmployeeRepository(EmployeeService employeeService) {
        this.employeeService = employeeService;
        employeeResult = new MutableLiveData<>();

        employeeLiveData = Transformations.map(employeeResult, result -> {
            try {
                return result.get();
            } catch (Throwable throwable) {
                // A failed Result becomes null, so observers of this stream see null instead of an
                // exception.
                return null;
            }
        });

        errorLiveData = Transformations.map(employeeResult, result -> {
            try {
                result.get();
                // Success maps to null, so the error stream clears after a good refresh.
                return null;
            } catch (Throwable throwable) {
                return throwable;
            }
        });
    }

    public void refreshEmployee() {
        ResultCallback<Employee> callback = new ResultCallback<Employee>(result -> {
            // postValue works from any thread and delivers the value on the main thread.
            employeeResult.postValue(result);
        });
        employeeService.getMeAsEmployee().enqueue(callback);
    }
}
