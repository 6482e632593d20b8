package com.solterix.spring.bean;

import java.util.List;

public class ProvinceBean {//省份实体类，来自 assets/province.json
    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }

    public static class City {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
