package com.lannodor.config;

import b.b.f;
import b.b.t;

public interface AppUrlService {
    /**
     * This path is relative to each loader's base URL, and company goes as a query parameter.
     */
    @f(a = "AppURL.php") // Relative path only
    b.b_2<AppConfig> fetchAppUrl(@t(a = "company") String company);
}
