/*
 * Builds the demo: a FlexDataGrid created in code, configured from the GRID_XML string and filled
 * with five customers, each carrying the orders shown at the nested level. The activity is the
 * grid's delegate and supplies formatSince for the Since column. Tests reach the built grid
 * through the public grid field and reuse customers() for fresh data.
 */
package com.prirorio.example;

import android.app.Activity;
import android.os.Bundle;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The library's example: a two-level grid of customers and their orders, with filters, footers,
 * paging and the pager toolbar.
 */
public class ExampleActivity extends Activity {

    /**
     * Five customers with pageSize 3 fill two top-level pages, three rows then two. Each
     * customer's orders list, named by childrenField, feeds the nested level, which turns filters
     * and footers off.
     */
    public static final String GRID_XML =
            "<grid enableFilters='true' enableFooters='true' enablePaging='true' pageSize='3'"
            + " enableExport='true' enablePdf='true' enablePreferencePersistence='true'"
            + " enableDrillDown='true' preferencePersistenceKey='example'>"
            + "<level childrenField='orders' enableFilters='true'"
            + " enableFooters='true' enablePaging='true' pageSize='3'>"
            + "<columns>"
            + "<column dataField='name' headerText='Name' filterControl='TextInput'"
            + " filterOperation='BeginsWith' footerLabel='Count: ' footerOperation='count'/>"
            + "<column dataField='region' headerText='Region' filterControl='ComboBox'"
            + " filterComboBoxBuildFromGrid='true'/>"
            + "<column dataField='revenue' headerText='Revenue' filterControl='TextInput'"
            + " filterOperation='GreaterThan' filterComparisionType='number' footerOperation='sum'"
            + " footerLabel='Sum: '/>"
            + "<column dataField='since' headerText='Since' filterControl='DateComboBox'"
            + " labelFunction='formatSince'/>"
            + "<column dataField='active' headerText='Active' filterControl='TriStateCheckBox'/>"
            + "</columns>"
            + "<nextLevel>"
            + "<level enableFilters='false' enableFooters='false'>"
            + "<columns>"
            + "<column dataField='product' headerText='Product'/>"
            + "<column dataField='amount' headerText='Amount'/>"
            + "</columns>"
            + "</level>"
            + "</nextLevel>"
            + "</level>"
            + "</grid>";

    public FlexDataGrid grid;

    /** A customer, the top level's item. */
    public static class Customer {
        public String name;
        public String region;
        public Integer revenue;
        public Date since;
        public Boolean active;
        public List<Order> orders;

        /**
         * daysAgo is subtracted from the current date, so since moves with the day the code runs;
         * 45 gives 45 days before today. The orders array is copied into a resizable list.
         */
        public Customer(String name, String region, int revenue, int daysAgo, boolean active, Order... orders) {
            this.name = name;
            this.region = region;
            this.revenue = revenue;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
            this.since = calendar.getTime();
            this.active = active;
            this.orders = new ArrayList<Order>(Arrays.asList(orders));
        }
    }

    /** An order, the nested level's item. */
    public static class Order {
        public String product;
        public Integer amount;

        public Order(String product, int amount) {
            this.product = product;
            this.amount = amount;
        }
    }

    /**
     * A new list on each call, so one caller's changes never reach another. Regions are North
     * twice, South twice and East once; revenue totals 875.
     */
    public static List<Customer> customers() {
        return new ArrayList<Customer>(Arrays.asList(
                new Customer("Alpha", "North", 100, 0, true, new Order("Apples", 10), new Order("Pears", 20)),
                new Customer("Bravo", "South", 250, 3, false, new Order("Plums", 5)),
                new Customer("Charlie", "North", 50, 20, true, new Order("Figs", 7), new Order("Kiwis", 9)),
                new Customer("Delta", "East", 400, 45, false, new Order("Limes", 3)),
                new Customer("Echo", "South", 75, 400, true, new Order("Dates", 1))));
    }

    public String formatSince(Object item, Object column) {
        // Casts the row item to Customer, so it serves only top-level rows; the output is year,
        // month and day digits joined by dashes, from a new formatter on each call.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(((Customer) item).since);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grid = new FlexDataGrid(this);
        // The delegate is set before the XML names formatSince as the Since column's
        // labelFunction; the layout is built from the XML before the customers are set as data.
        grid.delegate = this;
        setContentView(grid);
        grid.buildFromXml(GRID_XML);
        grid.setDataProvider(customers());
    }
}
