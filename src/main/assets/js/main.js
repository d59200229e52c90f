// Placeholder for a game script that the app serves from its assets (listed in res_list.txt).
