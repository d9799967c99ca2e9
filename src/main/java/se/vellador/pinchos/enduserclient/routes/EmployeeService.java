/*
 * Fetches the logged-in user's employee record from users/me/employee.
 */
package se.vellador.pinchos.enduserclient.routes;

import retrofit2.Call;
import retrofit2.http.GET;

import se.vellador.pinchos.enduserclient.model.Employee;

public interface EmployeeService {
    @GET("users/me/employee")
    Call<Employee> getMeAsEmployee();
}
